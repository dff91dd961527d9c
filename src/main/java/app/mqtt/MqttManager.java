package app.mqtt;

import android.app.Activity;
import android.util.Log;

import n.b.a.a.a.e_2;
import n.b.a.b.a.c_2;
import n.b.a.b.a.g_2;
import n.b.a.b.a.i_2;
import n.b.a.b.a.k_2;
import n.b.a.b.a.m_2;
import n.b.a.b.a.n_2;

public class MqttManager {

  public e_2 client;

  public String serverHost = "msg.example";
  public String port = "1884";

  public String userName = "demoUser";
  public String password = "YOUR_MQTT_PASSWORD";

  public MqttListener listener;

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
      String clientId = i_2.c();
      client = new e_2(activity, "tcp://" + serverHost + ":" + port, clientId, new n.b.a.b.a.v.a_2());
      k_2 options = new k_2();
      options.o = true;
      options.e = userName;
      options.f = password.toCharArray().clone();
      options.k = false;

      client.a(options).a(new n.b.a.b.a.a_2() {
        @Override
        public void a(n.b.a.b.a.e_2 token) {
          connected = true;
          MqttManager.this.listener.onConnected();
        }

        @Override
        public void a(n.b.a.b.a.e_2 token, Throwable throwable) {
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
      client.a(topic, 2).a(new n.b.a.b.a.a_2() {
        @Override
        public void a(n.b.a.b.a.e_2 token) {
          MqttManager.this.listener.onSubscribed();
        }

        @Override
        public void a(n.b.a.b.a.e_2 token, Throwable throwable) {
          MqttManager.this.listener.onSubscribeFailed();
        }
      });

      client.l = new g_2() {
        @Override
        public void a(Throwable throwable) {
          Log.d("mqttstatus", "connection Lost");
        }

        @Override
        public void a(String topic, n_2 message) {
          listener.onMessage(new String(message.b));
        }

        @Override
        public void a(c_2 iMqttDeliveryToken) {
          listener.onDeliveryComplete();
        }
      };

    } catch (m_2 e) {
      e.printStackTrace();
    }
  }

  public void unsubscribe(String topic) {
    try {
      client.a(topic).a(new n.b.a.b.a.a_2() {
        @Override
        public void a(n.b.a.b.a.e_2 token) {
          disconnect();
          Log.d("mqttstatus", "unSubscribe onSuccess");
        }

        @Override
        public void a(n.b.a.b.a.e_2 token, Throwable throwable) {
          Log.d("mqttstatus", "unSubscribe onFailure");
        }
      });
    } catch (m_2 e) {
      e.printStackTrace();
    }
  }

  public void disconnect() {
    try {
      client.b().a(new n.b.a.b.a.a_2() {
        @Override
        public void a(n.b.a.b.a.e_2 token) {
          Log.d("mqttstatus", "disConnect onSuccess");
        }

        @Override
        public void a(n.b.a.b.a.e_2 token, Throwable throwable) {
          Log.d("mqttstatus", "disConnect onFailure");
        }
      });
    } catch (m_2 e) {
      e.printStackTrace();
    }
  }

}
