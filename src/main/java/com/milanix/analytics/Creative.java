/*
 * Maps to the cloud table "_Creative" through TableName and adds no members.
 */
package com.milanix.analytics;

@TableName(value = "_Creative")
public class Creative extends ParamBase implements ResultMarker {
}
