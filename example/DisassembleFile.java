import com.ti.dvt.tidisassembly.TIDisassembly;

import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Paths;

import stubs.MemoryCPU;

/**
 * Example: disassembles each word of a binary file loaded into the stand-in CPU.
 * Arguments: file, base address (hex), sub-family (hex), and "big" for a big-endian CPU.
 */
public class DisassembleFile
{
    public static void main(String[] args) throws Exception
    {
        byte[] anMemory = Files.readAllBytes(Paths.get(args[0]));
        long nBase = Long.parseUnsignedLong(args[1], 16);
        // Any fourth argument other than "big", or none, gives a little-endian CPU.
        boolean bBigEndian = args.length > 3 && args[3].equals("big");
        // Only the sub-family is taken from the arguments; family and revision are passed as 0.
        MemoryCPU cpu = new MemoryCPU(nBase, anMemory, bBigEndian, 0, Integer.parseInt(args[2], 16), 0);

        TIDisassembly disassembly = new TIDisassembly();
        String sError = disassembly.disassemblyOpen(cpu);
        if (sError != null)
        {
            System.err.println(sError);
            // disassemblyOpen returns null on success and the error text otherwise.
            System.exit(1);
        }
        System.out.println("minimum opcode size: " + disassembly.getMinOpCodeSize());
        // Steps one 4-byte word at a time and skips a tail shorter than 4 bytes; a 10-byte file
        // gives base and base+4.
        for (long nOffset = 0; nOffset + 4 <= anMemory.length; nOffset += 4)
        {
            BigInteger xAddress = BigInteger.valueOf(nBase + nOffset);
            System.out.printf("%08X: %s (%d opcodes)%n", xAddress, disassembly.disassemblyAddr(xAddress),
                    disassembly.getNumOfOpCodes(xAddress));
        }
        disassembly.disassemblyClose();
    }
}
