package app.device;

/**
 * ST327V6: driven as the ST327 family (see St327Platform).
 */
public class St327V6Platform extends St327Platform {
}
