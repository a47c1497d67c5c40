package app.device;

public abstract class CommandRequest {
    public int commandId;
    public String command;
    public CommandTemplate parser;
    public int timeoutMs = 17000;
    public String[] args;
    public int mode;
}
