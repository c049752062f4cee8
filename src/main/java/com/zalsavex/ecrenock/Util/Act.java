/*
 * Names four movement directions, each running from one screen edge to the opposite edge.
 */
package com.zalsavex.ecrenock.Util;

public enum Act {
	RIGHT_TO_LEFT, LEFT_TO_RIGHT, BOTTOM_TO_TOP, TOP_TO_BOTTOM
}
