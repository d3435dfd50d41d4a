/*
 * Implements the APDU channel operations as a lazily created singleton that forwards each call to
 * the static ApduSender methods and wraps the outcome in a result bean. The open, close and
 * fast-mode calls turn a boolean into a CmdRes whose res is set to 0 only on success. The send
 * methods catch any exception from ApduSender, log it, and treat it like an empty reply, so
 * callers see failure only through an unset res and a missing response list. The list overload
 * needs at least two commands, so a single command must go through the String overload.
 */
package com.garbebex.sharkey.sdk.api.comm.apdu;

import com.garbebex.sharkey.traffic.ApduSender;
import com.garbebex.sharkey.sdk.api.comm.bean.ApduRes;
import com.garbebex.sharkey.sdk.api.comm.bean.CmdRes;
import com.garbebex.sharkey.sdk.api.conn.SharkeyConnApiImpl;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SharkeyApduApiImpl implements ISharkeyApduApi {

    private static final Logger  logger = LoggerFactory.getLogger(SharkeyApduApiImpl.class.getSimpleName());
    
    private static ISharkeyApduApi instance = null;
    
    private static final Object instanceLock = new Object();  
    
    private SharkeyApduApiImpl() {
    }
    
    /**
     * The unsynchronized read returns quickly once the instance exists, and the second null check
     * under instanceLock keeps two racing first callers from each building an instance.
     */
    public static ISharkeyApduApi getInstance(){
        if (instance != null) {
            return instance;
        }
        
        synchronized (instanceLock ) {
            if (instance == null) {
                instance = new SharkeyApduApiImpl();
            }
        }
        return instance;     
    }
    
    @Override
    public CmdRes closeChannel() {
        CmdRes cmdRes = new CmdRes();
        boolean closed = ApduSender.closeChannel();
        logger.debug("close apdu channel result:" + closed);
        if (closed) {
            cmdRes.setRes(0);
        }
        return cmdRes;
    }

    @Override
    public CmdRes openChannel() {
        boolean opened = ApduSender.openChannel();
        logger.debug("open apdu channel result:" + opened);
        CmdRes cmdRes = new CmdRes();
        if (opened) {
            cmdRes.setRes(0);
        }
        return cmdRes;
    }

    @Override
    public ApduRes sendAndReceiveApdu(String cmdApdu) {
        
        String apduRes = null;
        // A thrown exception leaves apduRes null, which the check below turns into a result with
        // res unset and no responses.
        try {
            apduRes = ApduSender.sendApdu(cmdApdu);
        } catch (Exception invokeEx) {
            logger.warn("send apdu failed", invokeEx);
        }
        
        ApduRes apduResult = new ApduRes();
        if (apduRes == null || apduRes.length() == 0) {
            return apduResult;
        }
        List<String> apduResRes = new ArrayList<String>();
        apduResRes.add(apduRes);
        apduResult.setRes(0);
        apduResult.setApduResps(apduResRes);
        
        return apduResult;
    }


    @Override
    public ApduRes sendAndReceiveApdu(List<String> cmdApdus) {
        
        if (cmdApdus == null || cmdApdus.size() == 0) {
            logger.debug("no apdu to send");
            throw new IllegalArgumentException("no apdu to send");
        }
        
        List<String> apduResRes = new ArrayList<String>();
        // A list of exactly one is rejected just like an empty one, so sendApdus is only reached
        // with two or more commands; for example, a one-element list throws
        // IllegalArgumentException before any I/O.
        if (cmdApdus.size() == 1) {
            logger.debug("just  single to send");
            throw new IllegalArgumentException("just  single to send");
        }
        
        ApduRes apduResult = new ApduRes();
        List<String> apduRes = null;
        
        try {
           apduRes = ApduSender.sendApdus(cmdApdus);
        } catch (Exception invokeEx) {
            logger.warn("send apdus failed", invokeEx);
        }
        
        if (apduRes == null || apduRes.size() == 0) {
            return apduResult;
        }
        
        apduResult.setRes(0);
        apduResult.setApduResps(apduRes);

        return apduResult;
    }
    
    @Override
    public CmdRes toFastChannel() {

        boolean fastChannel = ApduSender.ensureFastMode();
        logger.debug("apdu channel turnToFast result:" + fastChannel);
        
        CmdRes cmdRes = new CmdRes();
        if (fastChannel) {
            cmdRes.setRes(0);
        }
        return cmdRes;
    }
}
