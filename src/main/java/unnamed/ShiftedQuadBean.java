/*
 * Plain holder of four string values, each with a getter and a setter that store and return the
 * value unchanged; all four are null until set.
 */
package unnamed;

public class ShiftedQuadBean {
   private String first;
   private String second;
   private String third;
   private String fourth;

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

   public String getThird() {
      return this.third;
   }

   public void setThird(String val) {
      this.third = val;
   }

   public String getFourth() {
      return this.fourth;
   }

   public void setFourth(String val) {
      this.fourth = val;
   }
}
