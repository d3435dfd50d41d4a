package cc.norvaria.sdk.ble.manger;

import android.os.Message;

final class MessageSendTask implements Runnable
{
  private BleManager manager;
  private Message message;

  MessageSendTask(BleManager manager, Message message){
    this.manager = manager;
    this.message = message;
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
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

}
