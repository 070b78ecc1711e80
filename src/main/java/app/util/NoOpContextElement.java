/*
 * Adds no members to ContextElement, so only inherited behavior applies.
 */
package app.util;

import async.ContextElement;

public final class NoOpContextElement implements ContextElement {
}
