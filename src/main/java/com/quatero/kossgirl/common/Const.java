package com.quatero.kossgirl.common;

/**
 * Constantes du projet
 */
public class Const {

    // Debug Appli / Activy Test
    public static final boolean IS_DEBUG = false;

    // API server address (a run points it at this machine)
    public static String API_URL = "https://api.backend.example";

    // Payment gateway address (a run points it at this machine)
    public static String PAYMENT_URL = "https://pay-gateway.example/ingenico/pay";

}
