/* Stand-in for Blaze3D's CompareOp (Blaze3D cannot be had here): a depth comparison. */
package com.mojang.blaze3d.platform;

public enum CompareOp {
	ALWAYS_PASS, LESS_THAN, LESS_THAN_OR_EQUAL, EQUAL, GREATER_THAN_OR_EQUAL, GREATER_THAN, NEVER_PASS
}
