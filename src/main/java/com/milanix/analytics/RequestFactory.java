/*
 * Builds the command that saves one ParamBase object, used by EventBatcher.
 */
package com.milanix.analytics;

import unnamed.AbstractCommand;

public interface RequestFactory {
    AbstractCommand create(ParamBase object);
}
