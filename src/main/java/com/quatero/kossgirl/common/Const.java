package com.quatero.kossgirl.common;

/**
 * Constantes du projet
 */
public class Const {

    // Debug Appli / Activy Test
    public static final boolean IS_DEBUG = false;

}
