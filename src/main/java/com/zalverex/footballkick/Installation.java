package com.zalverex.footballkick;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.UUID;

/** This install's id: a random UUID made on first use and kept in a private file of the app. */
public class Installation {
	private static final String INSTALLATION = "INSTALLATION";

	public synchronized static byte[] id(Context context)
	{
		File file = new File(context.getFilesDir(), INSTALLATION);
		try {
			if (!file.exists())
			{
				FileOutputStream out = new FileOutputStream(file);
				out.write(UUID.randomUUID().toString().getBytes());
				out.close();
			}
			return Files.readAllBytes(file.toPath());
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
