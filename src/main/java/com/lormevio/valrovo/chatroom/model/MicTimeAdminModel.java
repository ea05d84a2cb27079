package com.lormevio.valrovo.chatroom.model;

import com.lormevio.common.base.BaseModel;

public class MicTimeAdminModel implements BaseModel {
}
