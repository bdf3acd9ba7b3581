/*
 * Decodes Base64 text one block at a time: each call to writeBlock reads up to length alphabet
 * characters, skips CR and LF, and stops early at '=' or end of input. It then packs the 6-bit
 * values into 1 to 3 bytes. For example, "TQ==" gives sextets 19 and 16, so count is 2 and one
 * byte, (19<<2)|(16>>4) = 77, is written.
 */
package com.cmcc.hysso.util.codec;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PushbackInputStream;

/**
 * Decodes Base64 text, four characters to a block, passing over line breaks: the PEM bodies that
 * RsaKeyManager reads.
 */
public class Base64Codec extends BlockCodec {

	private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

	@Override
	protected int getBlockSize() {
		return 4;
	}

	@Override
	protected int getDefaultBlockSize() {
		return 4;
	}

	@Override
	protected void writeBlock(PushbackInputStream input, OutputStream output, int length) throws IOException
	{
		int[] sextets = new int[4];
		int count = 0;
		while( count < length )
		{
			final int c = input.read();
			if( c == -1 || c == '=' )
				break;
			if( c == '\r' || c == '\n' )
				continue;
			final int value = ALPHABET.indexOf(c);
			if( value < 0 )
				throw new CodecException("not a Base64 character: " + (char) c);
			sextets[count++] = value;
		}
		// One sextet carries only 6 of a byte's 8 bits, so fewer than two values cannot form a
		// byte. This is also how a clean end of input shows, since count stays 0 there.
		if( count < 2 )
			throw new StreamEndException();

		// Two values give one byte, three give two, and four give three. The masks 0x0f and 0x03
		// keep just the low bits of the shared sextet.
		output.write((sextets[0] << 2) | (sextets[1] >> 4));
		if( count > 2 )
			output.write(((sextets[1] & 0x0f) << 4) | (sextets[2] >> 2));
		if( count > 3 )
			output.write(((sextets[2] & 0x03) << 6) | sextets[3]);
	}
}
