/*
 * Reads a ranked list from a stream into parallel arrays. It reads a header holding the player's
 * rank, then an entry count, then one id, name, score and description record per entry.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class IndexReader {
   public int playerRank;
   public int count;
   public String[] names;
   public int[] scores;
   public int[] ids;
   public String[] descriptions;

   // Returns the number of entries read, or -1 on a read error; the stream is always closed.
   public final int load(DataInputStream stream) {
      int entries = 0;

      try {
         // The leading string and the unnamed ints are read only to move past them.
         stream.readUTF();
         stream.readInt();
         this.playerRank = stream.readInt();
         stream.readInt();
         // The arrays are replaced only when the new count exceeds the old one. Otherwise they are
         // reused and may be longer than count.
         if((entries = stream.readInt()) > this.count) {
            this.ids = new int[entries];
            this.names = new String[entries];
            this.scores = new int[entries];
            this.descriptions = new String[entries];
         }

         this.count = entries;

         for(int index = 0; index < this.count; ++index) {
            this.ids[index] = stream.readInt();
            this.names[index] = stream.readUTF();
            this.scores[index] = stream.readInt();
            this.descriptions[index] = null;
            this.descriptions[index] = stream.readUTF();
         }
      } catch (IOException e) {
         // A failure partway through leaves count already set and the earlier entries filled.
         entries = -1;
      } finally {
         try {
            stream.close();
         } catch (IOException e) {
         }

      }

      return entries;
   }
}
