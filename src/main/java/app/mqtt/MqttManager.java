/*
 * Holds one MQTT connection and reports every event to a single MqttListener. connect must run
 * first: it stores the listener and creates the client for the address returned by
 * ServerConfig.mqttBroker. It then connects with automatic reconnect, a user name and password,
 * and a session that is not clean. subscribe requests a topic at QoS 2 and installs the callback
 * that forwards incoming payloads and delivery confirmations. unsubscribe disconnects once the
 * broker confirms.
 */
package app.mqtt;

import android.app.Activity;
import android.util.Log;

import app.api.ServerConfig;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

public class MqttManager {

  /**
   * Null until connect runs. subscribe, unsubscribe and disconnect dereference it, so they must
   * not be called before connect.
   */
  public MqttAndroidClient client;

  public String serverHost = "msg.example";
  public String port = "1884";

  public String userName = "demoUser";
  public String password = "YOUR_MQTT_PASSWORD";

  /**
   * Callbacks read this field when they fire, so a later connect with another listener also
   * redirects events from callbacks set up earlier.
   */
  public MqttListener listener;

  /**
   * Changed only by the outcome of connect; reconnects, lost connections and disconnect leave it
   * as it was.
   */
  public boolean connected;

  public interface MqttListener {
    void onMessage(String str);

    void onDeliveryComplete();

    void onConnected();

    void onSubscribed();

    void onSubscribeFailed();

    void onConnectionFailed();
  }

  public void connect(Activity activity, MqttListener listener) {
    try {
      this.listener = listener;
      // generateClientId gives a new random id on each connect. MemoryPersistence keeps in-flight
      // messages only in process memory.
      String clientId = MqttClient.generateClientId();
      client = new MqttAndroidClient(activity, ServerConfig.mqttBroker("tcp://" + serverHost + ":" + port), clientId, new org.eclipse.paho.client.mqttv3.persist.MemoryPersistence());
      MqttConnectOptions options = new MqttConnectOptions();
      options.setAutomaticReconnect(true);
      options.setUserName(userName);
      options.setPassword(password.toCharArray().clone());
      // A session that is not clean asks the broker to keep this client id's subscriptions and
      // queued QoS 1 and 2 messages between connections.
      options.setCleanSession(false);

      client.connect(options).setActionCallback(new org.eclipse.paho.client.mqttv3.IMqttActionListener() {
        @Override
        public void onSuccess(org.eclipse.paho.client.mqttv3.IMqttToken token) {
          connected = true;
          MqttManager.this.listener.onConnected();
        }

        @Override
        public void onFailure(org.eclipse.paho.client.mqttv3.IMqttToken token, Throwable throwable) {
          connected = false;
          MqttManager.this.listener.onConnectionFailed();
        }
      });
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void subscribe(String topic) {
    try {
      // QoS 2 requests exactly-once delivery. The message callback below is installed whether or
      // not this subscription succeeds.
      client.subscribe(topic, 2).setActionCallback(new org.eclipse.paho.client.mqttv3.IMqttActionListener() {
        @Override
        public void onSuccess(org.eclipse.paho.client.mqttv3.IMqttToken token) {
          MqttManager.this.listener.onSubscribed();
        }

        @Override
        public void onFailure(org.eclipse.paho.client.mqttv3.IMqttToken token, Throwable throwable) {
          MqttManager.this.listener.onSubscribeFailed();
        }
      });

      // setCallback replaces any earlier callback, so after several subscribes only the latest one
      // is active.
      client.setCallback(new MqttCallback() {
        @Override
        public void connectionLost(Throwable throwable) {
          Log.d("mqttstatus", "connection Lost");
        }

        @Override
        public void messageArrived(String topic, MqttMessage message) {
          // The payload is decoded with the default charset, which is UTF-8 on Android.
          listener.onMessage(new String(message.getPayload()));
        }

        @Override
        public void deliveryComplete(IMqttDeliveryToken iMqttDeliveryToken) {
          listener.onDeliveryComplete();
        }
      });

    } catch (MqttException e) {
      e.printStackTrace();
    }
  }

  public void unsubscribe(String topic) {
    try {
      // The connection is closed only after the broker confirms the unsubscribe. On failure it
      // stays open and only a debug line is written.
      client.unsubscribe(topic).setActionCallback(new org.eclipse.paho.client.mqttv3.IMqttActionListener() {
        @Override
        public void onSuccess(org.eclipse.paho.client.mqttv3.IMqttToken token) {
          disconnect();
          Log.d("mqttstatus", "unSubscribe onSuccess");
        }

        @Override
        public void onFailure(org.eclipse.paho.client.mqttv3.IMqttToken token, Throwable throwable) {
          Log.d("mqttstatus", "unSubscribe onFailure");
        }
      });
    } catch (MqttException e) {
      e.printStackTrace();
    }
  }

  public void disconnect() {
    try {
      // Both outcomes are only logged, and the connected flag keeps its last value.
      client.disconnect().setActionCallback(new org.eclipse.paho.client.mqttv3.IMqttActionListener() {
        @Override
        public void onSuccess(org.eclipse.paho.client.mqttv3.IMqttToken token) {
          Log.d("mqttstatus", "disConnect onSuccess");
        }

        @Override
        public void onFailure(org.eclipse.paho.client.mqttv3.IMqttToken token, Throwable throwable) {
          Log.d("mqttstatus", "disConnect onFailure");
        }
      });
    } catch (MqttException e) {
      e.printStackTrace();
    }
  }

}
