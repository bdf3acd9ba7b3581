/*
 * A message-less IOException that BlockCodec.transform catches to end its block loop.
 */
package com.cmcc.hysso.util.codec;

import java.io.IOException;

public class StreamEndException extends IOException
{

}
