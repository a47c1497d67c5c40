package app.device;

/**
 * ST327V3: driven as the ST327 family (see St327Platform).
 */
public class St327V3Platform extends St327Platform {
}
