package com.quanebex.advertutils.beans;

/**
 * One file of a transfer: the JSON header TcpFileSend writes before the bytes and TcpFileReceive
 * reads back, also the progress row of FilesAdapter.
 */
public class FileDesc {
    private String name;
    private long length;
    /**
     * hasRecieve and speed change during a transfer. name and length are fixed when the object is
     * built.
     */
    private long hasRecieve;
    /**
     * Transfer speed in KB/s.
     */
    private int speed;

    public FileDesc(String name, long length) {
        this.name = name;
        this.length = length;
    }

    public String getName() {
        return name;
    }

    public long getLength() {
        return length;
    }

    public long getHasRecieve() {
        return hasRecieve;
    }

    public void setHasRecieve(long hasRecieve) {
        this.hasRecieve = hasRecieve;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    @Override
    public String toString() {
        return "FileDesc{" +
                "name='" + name + '\'' +
                ", length=" + length +
                ", hasRecieve=" + hasRecieve +
                ", speed=" + speed +
                '}';
    }
}
