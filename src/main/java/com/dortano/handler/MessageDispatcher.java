/*
 * Posts messages to one static Android Handler. Each message has a what code and may carry one
 * value in a Bundle. setHandler must be called before any send method; otherwise the handler field
 * is null and the send throws NullPointerException. Messages are queued and handled later on the
 * Handler's thread.
 */
package com.dortano.handler;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.Serializable;

public class MessageDispatcher
{
	private static Handler handler;

    public static void send(int what)
    {
    	Message msg = handler.obtainMessage(what);
        handler.sendMessage(msg);
    }

    public static void sendInt(int what, int objIntVal)
    {
    	Bundle b = new Bundle();
        // Ints and Serializables share the key msgarg, so the receiver must choose the getter from
        // the what code.
        b.putInt("msgarg", objIntVal);   
        Message msg = handler.obtainMessage(what);
        msg.setData(b);
        handler.sendMessage(msg);
    }
    

    public static void sendSerializable(int what, Serializable objSerializableVal)
    {
    	Bundle b = new Bundle();
        b.putSerializable("msgarg", objSerializableVal);
        Message msg = handler.obtainMessage(what);
        msg.setData(b);
        handler.sendMessage(msg);
    }

    public static void sendString(int what, String arg)
    {
    	Bundle b = new Bundle();
        b.putString("msgstr", arg);
        Message msg = handler.obtainMessage(what);
        msg.setData(b);
        handler.sendMessage(msg);    	
    }

    public static void sendBytes(int what, byte[] buffer)
    {
    	Bundle b = new Bundle();
        b.putByteArray("msgbuf", buffer);
        Message msg = handler.obtainMessage(what);
        msg.setData(b);
        handler.sendMessage(msg);
    }
    
    public static void setHandler(Handler handler) {
        MessageDispatcher.handler = handler;
    }

}
