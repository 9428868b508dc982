// Example of the search library on the sample CD: start it from the CD's folder,
//     jshell --class-path "$CP" "$P/search.jsh"
// s_getResult(query, operator, search type, field, book ids, stemming, proximity, categories, publisher)
// getInstallment(result, first, last, operator, category, proximity, publisher, search type)
var server = new sollatra.SollaTraServer();
void show(String what, java.util.Vector lines) { System.out.println("== " + what); for (Object line : lines) System.out.println("   " + line); }

var r = server.s_getResult("tomatoes sunlight", "AND", "thisbook", "fullcontent", "GARDEN01", "off", 1, "", "1");
show("AND in GARDEN01: " + r, server.getInstallment(r, 0, r.size() - 2, "AND", "", "1", "1", "thisbook"));
r = server.s_getResult("beans mint", "OR", "thisbook", "fullcontent", "GARDEN01", "off", 1, "", "1");
show("OR in GARDEN01: " + r, server.getInstallment(r, 0, r.size() - 2, "OR", "", "1", "1", "thisbook"));
r = server.s_getResult("water the young plants", "PHRASE", "thisbook", "fullcontent", "GARDEN01", "off", 1, "", "1");
show("PHRASE in GARDEN01: " + r, server.getInstallment(r, 0, r.size() - 2, "PHRASE", "", "1", "1", "thisbook"));
r = server.s_getResult("tie plants", "PROX", "thisbook", "fullcontent", "GARDEN01", "off", 3, "", "1");
show("PROX 3 in GARDEN01: " + r, server.getInstallment(r, 0, r.size() - 2, "PROX", "", "3", "1", "thisbook"));
r = server.s_getResult("tomat*", "OR", "mybook", "fullcontent", "GARDEN01|KITCHEN1", "off", 1, "", "1");
show("wildcard in both books: " + r, server.getInstallment(r, 0, r.size() - 2, "OR", "", "1", "1", "mybook"));
r = server.s_getResult("planting", "OR", "thisbook", "fullcontent", "GARDEN01", "ON", 1, "", "1");
show("stemmed in GARDEN01: " + r, server.getInstallment(r, 0, r.size() - 2, "OR", "", "1", "1", "thisbook"));

r = server.s_getResult("tomatoes", "AND", "allbook", "fullcontent", "", "off", 1, "", "1");
System.out.println("== all books: " + r.subList(0, 5));
show("all books, Gardening", server.getInstallment(r, 0, 2, "AND", "Gardening", "1", "1", "allbook"));
show("all books, Cooking, KITCHEN1", server.getInstallment(r, 0, 2, "AND", "Cooking|KITCHEN1", "1", "1", "allbook"));
r = server.s_getResult("thyme", "AND", "allbook", "fullcontent", "", "off", 1, "Gardening|Cooking", "1");
System.out.println("== categories: " + r.subList(0, 5));
show("categories, Cooking", server.getInstallment(r, 0, 1, "AND", "Cooking", "1", "1", "allbook"));

System.out.println("== books " + server.getBookList("1") + ", categories " + server.getCategoryList("1"));
/exit
