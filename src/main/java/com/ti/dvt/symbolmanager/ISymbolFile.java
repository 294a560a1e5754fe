/*
 * Declares the queries a program's symbol file answers: symbols by index, name or address, the
 * function or section that holds an address, the addresses, lengths and kinds of each indexed
 * section, and the raw bytes stored at an address. Several address queries come both in a long
 * form and in a BigInteger form, and the long forms of several are marked deprecated.
 */
package com.ti.dvt.symbolmanager;

import java.math.BigInteger;

import org.w3c.dom.Element;

/**
 * A program's symbol file: its symbols, its sections and the data they hold.
 */
public interface ISymbolFile
{
    boolean isBigEndian();

    BigInteger getAddress(BigInteger xAddress, BigInteger xLoadAddress);

    /**
     * The two overloads share one name because their parameter types differ; both fill the
     * caller's array anSectionData and answer a long.
     */
    long getSectionDataByAddress(long address, long loadAddress, byte[] anSectionData);

    long getSectionDataByAddress(BigInteger xAddress, BigInteger xLoadAddress, byte[] anSectionData);

    int getNumberSymbols();

    ISymbol getSymbolByIndex(int index);

    ISymbol getBestSymbolByAddress(BigInteger xAddress, boolean bExactMatch);

    ISymbol getBestSymbolByAddress(BigInteger xAddress, boolean bExactMatch, boolean bGlobalPriority);

    @Deprecated
    ISymbol[] getSymbolByAddress(long nAddress, boolean bExactMatch);

    ISymbol[] getSymbolByAddress(BigInteger xAddress, boolean bExactMatch);

    ISymbol getSymbolByName(String sName);

    ISymbol getFunctionSymbolByAddress(BigInteger xAddress, BigInteger xLoadAddress, boolean bExactMatch,
            boolean bGenFunction, Element userFunctionsNode);

    ISymbol getFunctionSymbolByName(String sName);

    @Deprecated
    String getSectionNameByAddress(long nAddress, long nLoadAddress, boolean bExactMatch);

    String getSectionNameByAddress(BigInteger xAddress, BigInteger xLoadAddress, boolean bExactMatch);

    int getNumSections();

    String getSectionName(int sectionIndex);

    @Deprecated
    long getSectionAddress(int sectionIndex);

    /**
     * Java cannot overload on return type alone, so the BigInteger twins of the deprecated section
     * getters, which take the same int index, carry an X suffix.
     */
    BigInteger getSectionAddressX(int sectionIndex);

    @Deprecated
    long getSectionLoadAddress(int sectionIndex);

    BigInteger getSectionLoadAddressX(int sectionIndex);

    @Deprecated
    long getSectionLength(int sectionIndex);

    BigInteger getSectionLengthX(int sectionIndex);

    boolean isCodeSection(int sectionIndex);

    boolean isDataSection(int sectionIndex);
}
