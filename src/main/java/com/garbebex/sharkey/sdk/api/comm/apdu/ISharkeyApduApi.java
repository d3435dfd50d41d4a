/*
 * Declares the APDU channel operations: opening and closing the channel, sending one command APDU
 * or several, and switching the channel to fast mode.
 */
package com.garbebex.sharkey.sdk.api.comm.apdu;

import com.garbebex.sharkey.sdk.api.comm.bean.ApduRes;
import com.garbebex.sharkey.sdk.api.comm.bean.CmdRes;

import java.util.List;

public interface ISharkeyApduApi {

    CmdRes openChannel();
    
    CmdRes closeChannel();
    
    ApduRes sendAndReceiveApdu(String cmdApdu);
    
    ApduRes sendAndReceiveApdu(List<String> cmdApdus);
    
    CmdRes toFastChannel();

}
