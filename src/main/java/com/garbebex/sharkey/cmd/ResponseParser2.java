/*
 * Builds a fresh chain of response stages for each frame and runs the frame through it. It returns
 * the first stage that claims the frame's header byte, or null when none does. New objects per
 * call mean no parsed fields carry over from one frame to the next. The result goes back to
 * CmdTransceiver, which pairs it with the command in flight.
 */
package com.garbebex.sharkey.cmd;

import com.garbebex.sharkey.connection.device.cmd.response.ApduResponse;
import com.garbebex.sharkey.connection.device.cmd.response.ErrorResponse;
import com.garbebex.sharkey.connection.device.cmd.response.ResponseStageAb;
import com.garbebex.sharkey.connection.device.cmd.response.ResponseStageAe;
import com.garbebex.sharkey.connection.device.cmd.response.ResponseStageAg;
import com.garbebex.sharkey.connection.device.cmd.response.ResponseStageAk;
import com.garbebex.sharkey.connection.device.cmd.response.ResponseStageAp;
import com.garbebex.sharkey.connection.device.cmd.response.ResponseStageAr;
import com.garbebex.sharkey.connection.device.cmd.response.ResponseStageAt;
import com.garbebex.sharkey.connection.device.cmd.response.ResponseStageAv;
import com.garbebex.sharkey.connection.device.cmd.response.ResponseStageAx;
import com.garbebex.sharkey.connection.device.cmd.response.ResponseStageB;
import com.garbebex.sharkey.connection.device.cmd.response.ResponseStageG;
import com.garbebex.sharkey.connection.device.cmd.response.ResponseStageI;
import com.garbebex.sharkey.connection.device.cmd.response.ResponseStageK;
import com.garbebex.sharkey.connection.device.cmd.response.ResponseStageN;
import com.garbebex.sharkey.connection.device.cmd.response.ResponseStageP;
import com.garbebex.sharkey.connection.device.cmd.response.ResponseStageS;
import com.garbebex.sharkey.connection.device.cmd.response.ResponseStageU;
import com.garbebex.sharkey.connection.device.cmd.response.ResponseStageW;
import com.garbebex.sharkey.connection.device.cmd.response.ResponseStageY;
import com.garbebex.sharkey.connection.device.cmd.response.extra.ResponseStageE;
import com.garbebex.sharkey.connection.device.cmd.response.misc.ResponseStageA;

public class ResponseParser2 implements ResponseParser {

    @Override
    public BaseResponse parseResponse(byte[] response) {
        // Each stage is a BaseResponse subclass. The one whose header matches byte 0 becomes the
        // returned object, with its fields filled.
        ResponseStageW responseStageW = new ResponseStageW();
        ResponseStageN responseStageN = new ResponseStageN();
        ResponseStageAb responseStageAB = new ResponseStageAb();
        ResponseStageP responseStageP = new ResponseStageP();
        ResponseStageAr responseStageAr = new ResponseStageAr();
        ResponseStageB responseStageB = new ResponseStageB();
        ResponseStageAx responseStageAx = new ResponseStageAx();
        ResponseStageS responseStageS = new ResponseStageS();
        ResponseStageK responseStageK = new ResponseStageK();
        ResponseStageI responseStageI = new ResponseStageI();
        ResponseStageAk responseStageAk = new ResponseStageAk();
        ResponseStageAp responseStageAp = new ResponseStageAp();
        ResponseStageAv responseStageAv = new ResponseStageAv();
        ApduResponse apduResponse = new ApduResponse();
        ResponseStageE responseStageE = new ResponseStageE();
        ResponseStageG responseStageG = new ResponseStageG();
        ResponseStageAt responseStageAt = new ResponseStageAt();
        ResponseStageAg responseStageAg = new ResponseStageAg();
        ResponseStageU responseStageU = new ResponseStageU();
        ResponseStageAe responseStageAe = new ResponseStageAe();
        ResponseStageA responseStageA = new ResponseStageA();
        ResponseStageY responseStageY = new ResponseStageY();
        // ErrorResponse is tried last, after every regular stage. CmdTransceiver turns a paired
        // ErrorResponse into ERR_DEVICE.
        ErrorResponse errorResponse = new ErrorResponse();

        // each stage hands packets it does not recognise to the next one
        responseStageW.setParent(responseStageN);
        // Order sets priority: the search starts at responseStageW and follows these links, so if
        // two stages shared a header the earlier one would win. The length and direction checks
        // run in the first stage, so a short or wrong-direction frame returns null without
        // reaching the rest.
        responseStageN.setParent(responseStageAB);
        responseStageAB.setParent(responseStageP);
        responseStageP.setParent(responseStageAr);
        responseStageAr.setParent(responseStageB);
        responseStageB.setParent(responseStageAx);
        responseStageAx.setParent(responseStageS);
        responseStageS.setParent(responseStageK);
        responseStageK.setParent(responseStageI);
        responseStageI.setParent(responseStageAk);
        responseStageAk.setParent(responseStageAp);
        responseStageAp.setParent(responseStageAv);
        responseStageAv.setParent(apduResponse);
        apduResponse.setParent(responseStageE);
        responseStageE.setParent(responseStageG);
        responseStageG.setParent(responseStageAt);
        responseStageAt.setParent(responseStageAg);
        responseStageAg.setParent(responseStageU);
        responseStageU.setParent(responseStageAe);
        responseStageAe.setParent(responseStageA);
        responseStageA.setParent(responseStageY);
        // errorResponse is the last stage. A frame no stage claims is logged there as an unknown
        // command type and yields null.
        responseStageY.setParent(errorResponse);

        // Explicitly ends the chain, so parse logs and returns null here instead of delegating.
        errorResponse.setParent(null);
        // onRawData in CmdTransceiver calls this for each raw frame; a null result is only logged
        // there.
        return responseStageW.parse(response);
    }

}
