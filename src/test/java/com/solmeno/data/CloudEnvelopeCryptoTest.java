package com.solmeno.data;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Robolectric only for android.util.Log, which the SDK's logger writes to. */
@RunWith(RobolectricTestRunner.class)
public class CloudEnvelopeCryptoTest {

	/** The reqType body as the envelope's "content": AES with the key's first 16 chars, as hex. */
	@Test
	public void contentIsUpperCaseHexOfAesAndDecryptsInEitherCase() throws Exception {
		String body = "{\"account\":\"13800000000\",\"token\":\"t\"}";
		String content = "0929CB39D3534B067F6BC06661B4F3BC1C7A0843D2689DA080FCBF3CF4C7D9AE93AB2D182A90F74E2682006D8554DF24";

		assertEquals(content, DataUtils.encryptWithAndroid(body, "0123456789abcdefEXTRA"));
		assertEquals(body, DataUtils.decryptWithAndroid(content.toLowerCase(), "0123456789abcdef"));
	}
}
