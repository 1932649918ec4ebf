/*
 * Holds five string values set through setters; only first, second and fifth can be read back
 * through getters in this class, while third and fourth are write-only. All fields start null.
 */
package unnamed;

public class QuintStringBean {
   private String first;
   private String second;
   private String third;
   private String fourth;
   private String fifth;

   public String getFirst() {
      return this.first;
   }

   public void setFirst(String val) {
      this.first = val;
   }

   public String getSecond() {
      return this.second;
   }

   public void setSecond(String val) {
      this.second = val;
   }

   public void setThird(String val) {
      this.third = val;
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
}
