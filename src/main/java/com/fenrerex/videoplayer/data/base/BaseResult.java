package com.fenrerex.videoplayer.data.base;

import java.io.Serializable;

/**
 * The fields every server answer carries: status 0 means success.
 */
public class BaseResult implements Serializable {
    public int status = -1;
}
