/*
 * A concrete ObjectInfo of User whose generic superclass keeps User at runtime.
 */
package com.pritetro.android.util.com.pritetro.android.entity;

import com.pritetro.android.entity.ObjectInfo;
import com.pritetro.android.entity.User;

public class ObjectInfo_User extends ObjectInfo<User> {
}
