/*
 * Holds eleven string values behind getters and setters; every field starts null except eleventh,
 * which starts as an empty string.
 */
package unnamed;

public class RecordInfoBean {
   /**
    * Starts as "" so getEleventh returns an empty string rather than null before setEleventh runs;
    * passing null to the setter still stores null.
    */
   private String eleventh = "";
   private String first;
   private String second;
   private String third;
   private String fourth;
   private String fifth;
   private String sixth;
   private String seventh;
   private String eighth;
   private String ninth;
   private String tenth;

   public String getEleventh() {
      return this.eleventh;
   }

   public void setEleventh(String eleventh) {
      this.eleventh = eleventh;
   }

   public String getFirst() {
      return this.first;
   }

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

   public void setThird(String third) {
      this.third = third;
   }

   /**
    * eighth has a setter but no getter in this class.
    */
   public void setEighth(String eighth) {
      this.eighth = eighth;
   }

   public String getFourth() {
      return this.fourth;
   }

   public void setFourth(String fourth) {
      this.fourth = fourth;
   }

   public String getFifth() {
      return this.fifth;
   }

   public void setFifth(String val) {
      this.fifth = val;
   }

   public String getSeventh() {
      return this.seventh;
   }

   public void setSeventh(String val) {
      this.seventh = val;
   }

   public String getSixth() {
      return this.sixth;
   }

   public void setSixth(String val) {
      this.sixth = val;
   }

   public String getNinth() {
      return this.ninth;
   }

   public void setNinth(String val) {
      this.ninth = val;
   }

   public String getTenth() {
      return this.tenth;
   }

   public void setTenth(String val) {
      this.tenth = val;
   }
}
