package app.device;

/**
 * ST327V5: driven as the ST327 family (see St327Platform).
 */
public class St327V5Platform extends St327Platform {
}
