package app.api;

/**
 * The one setting that points the app's network calls at another server (e.g. a test server on
 * this machine). When set, rewrite() replaces the scheme://host:port of a URL with it and keeps the
 * path; when not set, URLs are used as the code gives them. The value is the static setting of
 * setServer(), else the Java system property "app.server" (e.g. "http://127.0.0.1:8080").
 * Likewise the MQTT broker: setMqttBroker(), else the property "app.mqtt" (e.g. "tcp://127.0.0.1:1883"),
 * replaces the broker URI that MqttManager builds.
 */
public final class ServerConfig {

  public static final String PROPERTY = "app.server";

  public static final String MQTT_PROPERTY = "app.mqtt";

  private static volatile String server;
  private static volatile String mqttBroker;

  private ServerConfig() {
  }

  /** Sets the server (scheme://host:port); null falls back to the system property. */
  public static void setServer(String value) {
    server = value;
  }

  public static String rewrite(String url) {
    String target = server != null ? server : System.getProperty(PROPERTY);
    if (target == null || target.isEmpty() || url == null) {
      return url;
    }
    int schemeEnd = url.indexOf("://");
    if (schemeEnd < 0) {
      return url;
    }
    int pathStart = url.indexOf('/', schemeEnd + 3);
    String path = pathStart < 0 ? "/" : url.substring(pathStart);
    if (target.endsWith("/")) {
      target = target.substring(0, target.length() - 1);
    }
    return target + path;
  }

  /** Sets the MQTT broker URI; null falls back to the system property. */
  public static void setMqttBroker(String value) {
    mqttBroker = value;
  }

  /** The broker URI to connect to: the setting when there is one, else the code's own uri. */
  public static String mqttBroker(String uri) {
    String target = mqttBroker != null ? mqttBroker : System.getProperty(MQTT_PROPERTY);
    return target == null || target.isEmpty() ? uri : target;
  }
}
