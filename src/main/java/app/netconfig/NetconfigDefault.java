/*
 * Adds no fields, carrying only what SpeedTestOpenApi.Netconfigurate defines.
 */
package app.netconfig;

import com.ralvivan.support.openapi.SpeedTestOpenApi;

public class NetconfigDefault extends SpeedTestOpenApi.Netconfigurate {
}
