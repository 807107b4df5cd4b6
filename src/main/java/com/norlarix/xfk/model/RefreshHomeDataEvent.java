/*
 * An empty final class: instances carry no data, only their type.
 */
package com.norlarix.xfk.model;

public final class RefreshHomeDataEvent {
}
