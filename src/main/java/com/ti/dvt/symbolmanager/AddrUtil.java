package com.ti.dvt.symbolmanager;

import java.math.BigInteger;

/**
 * Converts addresses between long and BigInteger, a long read as an unsigned 64-bit number.
 */
public final class AddrUtil
{
    private static final BigInteger UNSIGNED_64 = BigInteger.ONE.shiftLeft(64);

    public static BigInteger toBigInt(long nAddress)
    {
        BigInteger xAddress = BigInteger.valueOf(nAddress);
        // A negative long is read as unsigned by adding 2^64, so -2 becomes 0xFFFFFFFFFFFFFFFE.
        return (nAddress < 0) ? xAddress.add(UNSIGNED_64) : xAddress;
    }

    public static long toLong(BigInteger xAddress)
    {
        // Keeps only the low 64 bits, so this undoes toBigInt for values 0 to 2^64-1.
        return xAddress.longValue();
    }
}
