package com.dortano.protocol;

enum ParseState {
    SYN_FE,  //同步字节1
    SYN_VR,  //同步字节2
    LEN,    //长度
    PBODY, //包体
    CHKSUM  //校验
}
