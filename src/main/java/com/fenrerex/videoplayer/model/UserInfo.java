package com.fenrerex.videoplayer.model;

import java.io.Serializable;

/**
 * The signed-in user as the uri loader may keep it (the loader holds a field of this type only).
 */
public class UserInfo implements Serializable {
}
