/*
 * An IOException subtype built only from a detail message.
 */
package com.cmcc.hysso.util.codec;

import java.io.IOException;

public class CodecException extends IOException {

	public CodecException(String detailMessage) {
		super(detailMessage);
	}
}
