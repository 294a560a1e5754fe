package com.ti.dvt.ideadapter;

import java.math.BigInteger;

/**
 * The IDE's view of a target CPU, handed in by the caller.
 */
public interface IDECPU
{
    boolean isBigEndian();

    int getCPUFamily();

    /**
     * Sub-family 0x66 changes the layout of the disassembly text, as TIDisassemblyTest shows.
     */
    int getCPUSubFamily();

    int getCPURevision();

    /**
     * Reads one int per element of nBuffer from the memory at xAddress; 0 means success.
     */
    int readMemory(BigInteger xAddress, short nPage, int nFlags, int[] nBuffer);
}
