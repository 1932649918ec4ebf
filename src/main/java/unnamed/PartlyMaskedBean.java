/*
 * Holds nine string values; the third goes in only in masked form through setMaskedThird, while
 * the others are stored and returned as given.
 */
package unnamed;

public class PartlyMaskedBean {
   private String first;
   private String second;
   private String third;
   private String fourth;
   private String fifth;
   private String sixth;
   private String seventh;
   private String eighth;
   private String ninth;

   /**
    * first, sixth and eighth have setters but no getters in this class.
    */
   public void setFirst(String first) {
      this.first = first;
   }

   public String getSecond() {
      return this.second;
   }

   public void setSecond(String second) {
      this.second = second;
   }

   public String getThird() {
      return this.third;
   }

   // Stores a shortened copy of the value (10 chars keep 6, 11 chars keep 7) followed by "***"
   public void setMaskedThird(String value) {
      // A null value throws NullPointerException here. Lengths other than 10 and 11 are kept
      // whole, so "abcdefgh" becomes "abcdefgh***".
      int length = value.length();
      String masked = value;
      if(length == 10) {
         masked = value.substring(0, 6);
      }

      length = masked.length();
      value = masked;
      // This check sees the already shortened string, so a 10-character input, now 6 long, never
      // reaches it: "0123456789" gives "012345***".
      if(length == 11) {
         value = masked.substring(0, 7);
      }

      this.third = value + "***";
   }

   public String getFourth() {
      return this.fourth;
   }

   public void setFourth(String val) {
      this.fourth = val;
   }

   public String getFifth() {
      return this.fifth;
   }

   public void setFifth(String val) {
      this.fifth = val;
   }

   public void setSixth(String val) {
      this.sixth = val;
   }

   public String getSeventh() {
      return this.seventh;
   }

   public void setSeventh(String val) {
      this.seventh = val;
   }

   public void setEighth(String val) {
      this.eighth = val;
   }

   public String getNinth() {
      return this.ninth;
   }

   public void setNinth(String val) {
      this.ninth = val;
   }
}
