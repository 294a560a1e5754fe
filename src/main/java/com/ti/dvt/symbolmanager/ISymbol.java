package com.ti.dvt.symbolmanager;

/**
 * A symbol of a symbol file.
 */
public interface ISymbol
{
}
