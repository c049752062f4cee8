package com.zalsavex.ecrenock.activities;

/** Its name prefixes the lock screens' intent constants. */
public class PwdUIPattern {
}
