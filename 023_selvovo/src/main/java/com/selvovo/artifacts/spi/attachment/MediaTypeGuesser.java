package com.selvovo.artifacts.spi.attachment;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.types.MediaType;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.util.Properties;

/**
 * This class bases a guess of the media type of a file on the extension of the filename.
 * 
 */
class MediaTypeGuesser {

	/**
	 * Created when the class initializes; an IOException while loading the table surfaces then, as
	 * an initialization error.
	 */
	private static final MediaTypeGuesser INSTANCE = new MediaTypeGuesser();
	private static final MediaType DEFAULT_MEDIA_TYPE = MediaType.parse("application/octet-stream");

	private final Properties mediaTypes;

	public static MediaTypeGuesser getInstance() {
		return INSTANCE;
	}

	private MediaTypeGuesser() {
		this.mediaTypes = new Properties();

		InputStream inputStream = MediaTypeGuesser.class.getResourceAsStream("media-types.properties");
		try {
			try {
				mediaTypes.load(inputStream);
			} finally {
				inputStream.close();
			}
		} catch (IOException e) {
			throw new ConnectorException("Unable to load list of known media types.", e);
		}
	}

	/**
	 * Guess the media type of a file from its name.
	 * 
	 * @param fileName
	 * @return the media type known for the file extension, otherwise the one guessed from the file name, or
	 *         {@code application/octet-stream} if neither is known.
	 */
	public MediaType guessMediaType(String fileName) {
		Preconditions.checkNotNull(fileName, "Must provide a fileName");
		// The bundled table wins over the JDK's name-based guess; the extension is lower-cased, so
		// "a.PNG" and "a.png" look up the same key.
		String guess = mediaTypes.getProperty(getExtension(fileName));
		if (guess == null) {
			guess = URLConnection.guessContentTypeFromName(fileName);
		}

		if (guess == null) {
			return DEFAULT_MEDIA_TYPE;
		}
		return MediaType.parse(guess);
	}

	private static String getExtension(String fileName) {
		int dotIndex = fileName.lastIndexOf('.');
		// A trailing dot gives no extension, so "notes." and "notes" both yield an empty string;
		// "a.tar.gz" yields "gz".
		if (dotIndex >= 0 && dotIndex < (fileName.length() - 1)) {
			return fileName.substring(dotIndex + 1).toLowerCase();
		} else {
			return "";
		}
	}

}
