/*
 * A string-keyed map of conditions, which Query encodes as its where clause.
 */
package com.milanix.analytics;

import java.util.HashMap;

class Conditions extends HashMap<String, Object> {

}
