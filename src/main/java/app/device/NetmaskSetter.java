package app.device;

public final class NetmaskSetter implements Runnable {
    public final String netmask;

    public NetmaskSetter(String netmask) {
        this.netmask = netmask;
    }


    @Override
    public void run() {
        String netmask = this.netmask;
        if(netmask == null) {
            netmask = "255.255.255.0";
        }

        CommandRunner.setNetmask(netmask);
    }
}
