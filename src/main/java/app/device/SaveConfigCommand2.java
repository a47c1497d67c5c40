package app.device;

import java.text.ParseException;

public class SaveConfigCommand2 implements OnuCommand2 {
    @Override
    public  <V> V parseResponse(String r) throws ParseException {
        // Success is judged against the marker "config saved".
        return (V) ParseUtils.parseOk(r, "config saved");
    }

    @Override
    public String buildCommand(Object... oo) {
        return "save";
    }
}
