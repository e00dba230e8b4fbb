/*
 * Empty Serializable type: it has no fields or methods, so its instances carry no state.
 */
package com.meltadex.entity;

import java.io.Serializable;

public class CommodyListTj implements Serializable {
}
