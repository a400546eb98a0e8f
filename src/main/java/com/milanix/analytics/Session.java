package com.milanix.analytics;

/**
 * A login session of a user, kept in the "_Session" table.
 */
@TableName(value = "_Session")
public class Session extends ParamBase {
}
