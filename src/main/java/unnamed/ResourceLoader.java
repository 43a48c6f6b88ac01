/*
 * Static helpers that open classpath resources and load images. readAll collects a stream's bytes
 * in 1024-byte buffers and joins them into one exact-length array. readResource and loadImage
 * catch exceptions and return null, while openResource and openStream return a stream directly.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class ResourceLoader
{
    private static final int BUF_SIZE = 1024;

    /**
     * Full buffers are kept whole and only the partly filled last buffer is copied by length.
     * Example: 2500 bytes give two stored chunks plus bufPos 452, so the result is 2500 bytes
     * long.
     */
    public static final byte[] readAll(InputStream inputStream) throws Exception
    {
        // full buffers are collected as chunks and joined at the end
        Vector chunkList = new Vector();
        int bufPos = 0;

        byte[] currentBuf = new byte[BUF_SIZE];

        int lastBytesRead = 0;

        while(true)
        {
            // The previous read is added at the top of the loop, so a buffer filled by the last
            // read is stored before the next read needs room.
            bufPos += lastBytesRead;

            if(bufPos == BUF_SIZE)
            {
                chunkList.addElement(currentBuf);
                currentBuf = new byte[BUF_SIZE];
                bufPos = 0;
            }

            lastBytesRead = inputStream.read(currentBuf, bufPos,
                                             BUF_SIZE - bufPos);
            // A read of 0 or -1 ends input; bufPos then holds the valid bytes in currentBuf.
            if(lastBytesRead <= 0)
                break;
        }

        int totalChunks = chunkList.size();

        byte[] result = new byte[totalChunks * BUF_SIZE + bufPos];
        
        for(int i = 0; i < totalChunks; i++)
        {
            byte[] chunk = (byte[]) chunkList.elementAt(i);
            System.arraycopy(chunk, 0, result, i * BUF_SIZE, BUF_SIZE);
        }

        if(bufPos > 0)
            System.arraycopy(currentBuf, 0, result,
                             totalChunks * BUF_SIZE, bufPos);

        return result;
    }

    public static final byte[] readResource(String resourceName)
    {
        byte[] data = null;
        try
        {
            InputStream stream = openResource(resourceName);
            try
            {
                data = readAll(stream);
            }
            finally
            {
                // The stream is closed even when readAll throws. Any exception leaves data null.
                stream.close();
            }
        }
        catch(Exception _ex) { }

        return data;
    }

    public static final Image loadImage(String imagePath)
    {
        Image img = null;
        try
        {
            // createImage takes a resource path; a failure returns null.
            img = Image.createImage(imagePath);
        }
        catch(Exception _ex) { }
        return img;
    }

    public static final DataInputStream openResource(String resourcePath)
    {
        // String.class is used for the lookup, so paths should begin with "/". A missing resource
        // is not detected here; the stream fails on first use.
        return new DataInputStream(resourcePath.getClass()
                              .getResourceAsStream(resourcePath));
    }

	public static final DataInputStream openStream(String resPath) {
		return ResourceLoader.openResource(resPath);
	}
}
