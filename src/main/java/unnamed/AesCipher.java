/*
 * Encrypts or decrypts a byte range of an array in place with a 192-bit key taken from the first
 * 24 key bytes. kodowanie chains 16-byte blocks: each plaintext block is XORed with the previous
 * ciphertext before encryption. The first chain value is the encrypted all-zero block. A tail
 * shorter than 16 bytes is XORed with the next encryption of the chain value, so the output length
 * always equals the input length. dekodowanie runs the same steps in reverse.
 */
package unnamed;

import Manipulator.manipulator.Rijndael_Algorithm;

import java.security.InvalidKeyException;

public final class AesCipher
{
	private int keySize;
	/**
	 * Key schedule from makeKey that every block call uses; it stays null unless initialize
	 * succeeds.
	 */
	private Object roundKeys;
	
	// variant 192 bits / 24 bytes; vs 128 bits / 16 bytes
	private AesCipher(int bitKeySize)
	{
		this(bitKeySize, 128);
	}
	
	private AesCipher(int bitKeySize, int bitBlockSize)
	{
		this.keySize = bitKeySize;
	}
	
	public AesCipher()
	{
		this.keySize = 128;
	}
	
	/**
	 * Takes the first keySize/8 bytes of the argument as the key, e.g. 24 for 192 bits, so the
	 * argument must be at least that long.
	 */
	private void initialize(byte[] bitBlockSize)
	{
		try
		{
			byte[] data = new byte[this.keySize >> 3];
			System.arraycopy(bitBlockSize, 0, data, 0, data.length);
			this.roundKeys = Manipulator.manipulator.Rijndael_Algorithm.makeKey(data);
		}
		catch (InvalidKeyException e)
		{
		}
	}
	
	private void encipher(byte[] i1, byte[] i2)
	{
		Manipulator.manipulator.Rijndael_Algorithm.blockEncrypt(i1, i2, 0, this.roundKeys);
	}
	
	private void decipher(byte[] i1, byte[] i2)
	{
		Manipulator.manipulator.Rijndael_Algorithm.blockDecrypt(i1, i2, 0, this.roundKeys);
	}
	
	public static void kodowanie(byte[] b1, int size, int size2, byte[] b2)
	{
		int i;
		byte[] buff;
		byte[] iv;
		byte[] keyData;
		AesCipher aesCipher;
		
		aesCipher = new AesCipher(192); // 24 bytes of key data
		buff = new byte[16];
		iv = new byte[16];
		keyData = new byte[24];
		
		for (i = 0; i < 24; i = i + 1)
		{
			keyData[i] = b2[i];
		}
		
		aesCipher.initialize(keyData);
		// The chain starts from the encryption of a zero block, so it depends only on the key.
		aesCipher.encipher(iv, iv);
		do
		{
			// With fewer than 16 bytes left, such as 5 of 37 after two full blocks, the tail is
			// only XORed with a fresh keystream block. Zero bytes copy nothing.
			if (size2 <= 15)
			{
				System.arraycopy(b1, size, buff, 0, size2);
				aesCipher.encipher(iv, iv);
				i = 0;
				do
				{
					if (i > 15)
					{
						System.arraycopy(buff, 0, b1, size, size2);
						size2 = 0;
						break;
					}
					buff[i] = (byte)(buff[i] ^ iv[i]);
					i = i + 1;
				}
				while (true);
				
			}
			else
			{
				size2 = size2 + -16;
				System.arraycopy(b1, size, buff, 0, buff.length);
				i = 0;
				do
				{
					if (i > 15)
					{
						aesCipher.encipher(buff, buff);
						// The new ciphertext block becomes the chain value for the next block or
						// the tail.
						System.arraycopy(buff, 0, iv, 0, iv.length);
						System.arraycopy(buff, 0, b1, size, buff.length);
						size = size + 16;
						break;
					}
					buff[i] = (byte)(buff[i] ^ iv[i]);
					i = i + 1;
				}
				while (true);
				
			}
		}
		while (size2 > 0);
		
	}
	
	public static void dekodowanie(byte[] b1, int size, int size2, byte[] b2)
	{
		int i;
		byte[] buff;
		byte[] buff2;
		byte[] iv;
		byte[] keyData;
		AesCipher aesCipher;
		
		aesCipher = new AesCipher(192); // 24 bytes of key data
		
		buff = new byte[16];
		buff2 = new byte[16];
		iv = new byte[16];
		keyData = new byte[24];
		for (i = 0; i < 24; i = i + 1)
		{
			keyData[i] = b2[i];
		}
		
		aesCipher.initialize(keyData);
		
		aesCipher.encipher(iv, iv);
		do
		{
			if (size2 <= 15)
			{
				System.arraycopy(b1, size, buff2, 0, size2);
				// This is the same keystream value kodowanie used, so the XOR restores the tail.
				aesCipher.encipher(iv, iv);
				i = 0;
				do
				{
					if (i > 15)
					{
						System.arraycopy(buff2, 0, b1, size, size2);
						size2 = 0;
						break;
					}
					buff2[i] = (byte)(buff2[i] ^ iv[i]);
					i = i + 1;
				}
				while (true);
				
			}
			else
			{
				size2 = size2 + -16;
				// Holds the original ciphertext in buff, because buff2 is decrypted in place and
				// the ciphertext is the next chain value.
				System.arraycopy(b1, size, buff, 0, buff.length);
				System.arraycopy(b1, size, buff2, 0, buff2.length);
				aesCipher.decipher(buff2, buff2);
				i = 0;
				do
				{
					if (i > 15)
					{
						System.arraycopy(buff2, 0, b1, size, buff2.length);
						size = size + 16;
						break;
					}
					buff2[i] = (byte)(buff2[i] ^ iv[i]);
					iv[i] = buff[i];
					i = i + 1;
				}
				while (true);
				
			}
		}
		while (size2 > 0);
		
	}
	
}
