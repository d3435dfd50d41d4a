package com.dortano.protocol;

/** Where the AirSync frame parser is: FE, 01, length (2), command (2), sequence (2), body. */
enum ProtoParseState {
    SYN_FE,
    SYN_VR,
    LEN,
    CMDID,
    NSEQ,
    PBODY
}
