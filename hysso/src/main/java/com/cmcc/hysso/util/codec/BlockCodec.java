/*
 * Base for stream codecs that move input to output in blocks. transform calls onStart, then keeps
 * asking readBlockLength for a length and splits it into writeBlock calls of at most getBlockSize
 * bytes, each length followed by onBlockEnd. It stops when a hook throws StreamEndException and
 * then calls onEnd. The default writeBlock throws at once.
 */
package com.cmcc.hysso.util.codec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;

public abstract class BlockCodec {

	protected abstract int getBlockSize();
	
	protected abstract int getDefaultBlockSize();
	
	protected void onStart(PushbackInputStream input, OutputStream output)
	{
	}
	
	protected void onEnd(PushbackInputStream input, OutputStream output)
	{
	}
	
	protected int readBlockLength(PushbackInputStream input, OutputStream output)
	{
		return getDefaultBlockSize();
	}
	
	protected void onBlockEnd(PushbackInputStream input, OutputStream output)
	{
	}
	
	protected void writeBlock(PushbackInputStream input, OutputStream output, int length) throws IOException
	{
		throw new StreamEndException();
	}
	
	protected int readBytes(InputStream input, final byte[] buffer, final int offset, final int length) throws IOException
	{		
		// Reads one byte at a time and returns the count read, or -1 only when the stream ends
		// before the first byte.
		for( int i=0; i<length; ++i )
		{
			final int x = input.read();
			if( x==-1 )
				return i == 0 ? -1 : i;
			buffer[i+offset] = (byte) x;
		}
		
		return length;
	}
	
	public void transform(InputStream input, OutputStream output) throws IOException
	{
		int datalen = 0;
		int length = 0;
		int i = 0;
		
		PushbackInputStream in = new PushbackInputStream(input);
		onStart(in, output);
		while( true )
		{
			try
			{
				length = this.readBlockLength(in, output);
				// With block size 4 and length 10 this loop writes two blocks of 4 and leaves i at
				// 8, so the else branch writes the last 2. With length 8 the loop writes one block
				// and the if writes the second.
				for( i=0; i+getBlockSize()<length; i+=getBlockSize() )
				{
					this.writeBlock(in, output, getBlockSize());
					datalen += getBlockSize();
				}
				if( i+getBlockSize()==length )
				{
					this.writeBlock(in, output, getBlockSize());
					datalen += getBlockSize();
				}
				else
				{
					this.writeBlock(in, output, length-i);
					datalen += length-i;
				}
				this.onBlockEnd(in, output);
			}
			catch( StreamEndException e )
			{
				break;
			}
		}
		onEnd(in, output);
	}
	
	public byte[] transformString(String src) throws IOException {
		
		byte []temp = new byte[src.length()];
		// This String.getBytes form copies only the low 8 bits of each char, so characters above
		// 255 lose their high byte.
		src.getBytes(0, src.length(), temp, 0);
		
		ByteArrayInputStream is=new ByteArrayInputStream(temp);
		ByteArrayOutputStream os=new ByteArrayOutputStream();
		
		transform(is, os);
		
		return os.toByteArray();
	}
}
