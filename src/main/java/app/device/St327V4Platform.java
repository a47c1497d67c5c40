package app.device;

/**
 * ST327V4: driven as the ST327 family (see St327Platform).
 */
public class St327V4Platform extends St327Platform {
}
