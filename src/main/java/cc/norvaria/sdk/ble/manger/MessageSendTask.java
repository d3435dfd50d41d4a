package cc.norvaria.sdk.ble.manger;

import android.os.Message;

final class MessageSendTask implements Runnable
{
  private BleManager manager;
  private Message message;

  MessageSendTask(BleManager manager, Message paramMessage){
    this.manager = manager;
    this.message = paramMessage;
  }

  /**
   * Runs on BleManager's single executor thread. A failed send, such as to a dead service, is
   * printed and the message is lost.
   */
  @Override
  public final void run(){
    try
    {
          this.manager.serviceMessenger.send(this.message);
        return;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }

}
