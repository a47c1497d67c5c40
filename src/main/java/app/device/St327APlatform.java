package app.device;

/**
 * ST327A: driven as the ST327 family (see St327Platform).
 */
public class St327APlatform extends St327Platform {
}
