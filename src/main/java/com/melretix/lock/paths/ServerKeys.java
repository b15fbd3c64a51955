/*
 * An empty final class with no fields or methods.
 */
package com.melretix.lock.paths;

public final class ServerKeys {
}
